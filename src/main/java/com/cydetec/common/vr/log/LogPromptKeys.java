/*
 * Declares one public string constant, dk_prompt.
 */
package com.cydetec.common.vr.log;

public interface LogPromptKeys {
    String PROMPT_KEY = "dk_prompt";
}
