/*
 * Gson type token that carries the KeyBean type for generic deserialization.
 */
package fenrorex

import com.fenrorex.universal.entity.key.KeyBean
import com.google.gson.reflect.TypeToken

class KeyBeanType : TypeToken<KeyBean>()
