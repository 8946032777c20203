/*
 * Holds device authorization data and keys, where only softChannel and versionName may be null.
 */
package com.fenrorex.model.ai.entity

data class AuthInfo(val deviceInfo: String, val decryptKey: String, val accessKey: String, val secretKey: String, val softChannel: String?, val versionName: String?)
