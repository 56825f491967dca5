/*
 * Mutable holder for one recognition job: the source image path, an output path, a language value
 * and the OcrResultModel list, which stays null until setResults is called.
 */
package com.vellara.scan.image;

import com.baidu.ai.edge.core.ocr.OcrResultModel;

import java.util.List;

public class OcrTask {

    private List<OcrResultModel> results;

    private String outputPath;

    private String language;

    private String imagePath;

    /**
     * The second argument is stored as outputPath and the third as language.
     */
    public OcrTask(String imagePath, String filePath, String fileName) {
        this.imagePath = imagePath;
        this.outputPath = filePath;
        this.language = fileName;
    }

    public List<OcrResultModel> getResults() {
        return results;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getLanguage() {
        return language;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setResults(List<OcrResultModel> results) {
        this.results = results;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
