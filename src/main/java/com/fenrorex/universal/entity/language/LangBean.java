package com.fenrorex.universal.entity.language;

public class LangBean {
    private java.util.List<Language> language = new java.util.ArrayList<>();

    public java.util.List<Language> getLanguage() { return language; }

    public void setLanguage(java.util.List<Language> language) { this.language = language; }
}
