/*
 * Gson type token that carries the LangBean type for generic deserialization.
 */
package fenrorex

import com.fenrorex.universal.entity.language.LangBean
import com.google.gson.reflect.TypeToken

class LangBeanType : TypeToken<LangBean>()
