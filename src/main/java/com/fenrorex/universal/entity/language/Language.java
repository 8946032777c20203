package com.fenrorex.universal.entity.language;

/** One language of the language config: id, names and the providers of its recognition, translation and synthesis. */
public class Language {
    private int id = 0;
    private String name = null;
    private String subname = null;
    private LangRecognize recognition = new LangRecognize();
    private LangTranslate translate = new LangTranslate();
    private LangSynthesis synthesis = new LangSynthesis();

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getSubname() { return subname; }

    public void setSubname(String subname) { this.subname = subname; }

    public LangRecognize getRecognition() { return recognition; }

    public void setRecognition(LangRecognize recognition) { this.recognition = recognition; }

    public LangTranslate getTranslate() { return translate; }

    public void setTranslate(LangTranslate translate) { this.translate = translate; }

    public LangSynthesis getSynthesis() { return synthesis; }

    public void setSynthesis(LangSynthesis synthesis) { this.synthesis = synthesis; }
}
