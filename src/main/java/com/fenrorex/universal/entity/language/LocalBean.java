package com.fenrorex.universal.entity.language;

public class LocalBean {
    private java.util.List<LocalLanguage> language = new java.util.ArrayList<>();

    public java.util.List<LocalLanguage> getLanguage() { return language; }

    public void setLanguage(java.util.List<LocalLanguage> language) { this.language = language; }
}
