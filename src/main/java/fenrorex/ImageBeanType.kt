/*
 * Gson type token that carries the ImageBean type for generic deserialization.
 */
package fenrorex

import com.fenrorex.universal.entity.image.ImageBean
import com.google.gson.reflect.TypeToken

class ImageBeanType : TypeToken<ImageBean>()
