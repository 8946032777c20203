/*
 * Gson type token that carries the ISOBean type for generic deserialization.
 */
package fenrorex

import com.fenrorex.universal.entity.iso.ISOBean
import com.google.gson.reflect.TypeToken

class IsoBeanType : TypeToken<ISOBean>()
