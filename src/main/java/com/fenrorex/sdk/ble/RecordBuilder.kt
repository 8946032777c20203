/*
 * Collects recording options through chained setters that each return the same builder, with
 * matching getters to read them back. The defaults are source language 0, target 3, recognition
 * on, translation off, start command sent and BaseEncoder.FORMAT_AMR_WB encoding.
 */
package com.fenrorex.sdk.ble

import com.fenrorex.sdk.ble.bean.ExtraBean
import fenrorex.BaseEncoder

class RecordBuilder {
    /**
     * Stays null unless setExtraBean is called, and setExtraBean(null) clears it again.
     */
    private var extraBean: ExtraBean? = null
    private var mSrcLangId: Int = 0
    private var mDestLangId: Int = 3
    private var mStartRecognize: Boolean = true
    private var mStartTranslate: Boolean = false
    private var mIsSendStartCmd: Boolean = true
    private var mEncodeFormat: Int = BaseEncoder.FORMAT_AMR_WB

    companion object {
        /**
         * Returns a new builder on every call, so options set on one builder never carry over to
         * another.
         */
        fun build(): RecordBuilder {
            return RecordBuilder()
        }
    }

    fun getExtraBean(): ExtraBean? {
        return extraBean
    }

    fun setExtraBean(extraBean: ExtraBean?): RecordBuilder {
        this.extraBean = extraBean
        return this
    }

    fun setSrcLangId(srcLangId: Int): RecordBuilder {
        mSrcLangId = srcLangId
        return this
    }

    fun getSrcLangId(): Int {
        return mSrcLangId
    }

    fun setDestLangId(destLangId: Int): RecordBuilder {
        mDestLangId = destLangId
        return this
    }

    fun getDestLangId(): Int {
        return mDestLangId
    }

    /**
     * Any Int is stored as given; this method does not check it against the BaseEncoder formats.
     */
    fun setEncodeFormat(encodeFormat:Int) : RecordBuilder {
        mEncodeFormat = encodeFormat
        return this
    }

    fun getEncodeFormat():Int {
        return mEncodeFormat
    }

    fun startRecognize(startRecogize: Boolean): RecordBuilder {
        mStartRecognize = startRecogize
        return this
    }

    fun isStartRecognize(): Boolean {
        return mStartRecognize
    }

    fun startTranslate(startTranslate: Boolean): RecordBuilder {
        mStartTranslate = startTranslate
        return this
    }

    fun isStartTranslate(): Boolean {
        return mStartTranslate
    }

    /**
     * Only stores the choice; the code that reads isSendStartCmd decides whether the start command
     * is sent.
     */
    fun sendStartCmd(startCmd : Boolean) : RecordBuilder {
        mIsSendStartCmd = startCmd
        return this
    }

    fun isSendStartCmd() : Boolean {
        return mIsSendStartCmd
    }
}
