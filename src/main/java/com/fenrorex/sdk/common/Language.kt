/*
 * Numbers four language ids consecutively from zero as compile-time constants.
 */
package com.fenrorex.sdk.common

/**
 * Description:     定义了常用的语种
 */
object Language {

    const val ID_MANDARIN = 0

    const val ID_CANTONESE = 1

    const val ID_TRADITIONAL = 2

    const val ID_EN_US = 3

}
