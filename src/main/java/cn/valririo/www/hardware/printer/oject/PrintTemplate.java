/*
 * Bean describing a print template: global settings, a print type, a template specification, a
 * title, an ordered widget list and a thumbnail URL. Setters store references and getters return
 * them, so a list passed to setWidgets and later changed by the caller changes here too.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

public class PrintTemplate {

    /**
     * Stays null until setGlobalSettings is called, so callers must check it before reading the
     * flag inside.
     */
    private GlobalSettings globalSettings;

    //"printType": "send"
    private String printType;
    //"templateSpecification": "xai20180912",
    private String templateSpecification;
    //"title": "结账单"
    private String title;
    /**
     * The list keeps the order it was given in, and nothing here sorts, copies or checks it.
     */
    private List<Widget> widgets;
    private String thumbnailUrl;

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public void setGlobalSettings(GlobalSettings value) {
        this.globalSettings = value;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String value) {
        this.printType = value;
    }

    public String getTemplateSpecification() {
        return templateSpecification;
    }

    public void setTemplateSpecification(String value) {
        this.templateSpecification = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<Widget> value) {
        this.widgets = value;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String value) {
        this.thumbnailUrl = value;
    }
}
