/*
 * Gson type token that carries the FlagBean type for generic deserialization.
 */
package fenrorex

import com.fenrorex.universal.entity.flag.FlagBean
import com.google.gson.reflect.TypeToken

class FlagBeanType : TypeToken<FlagBean>()
