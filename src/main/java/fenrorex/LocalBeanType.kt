/*
 * Gson type token that carries the LocalBean type for generic deserialization.
 */
package fenrorex

import com.fenrorex.universal.entity.language.LocalBean
import com.google.gson.reflect.TypeToken

class LocalBeanType : TypeToken<LocalBean>()
