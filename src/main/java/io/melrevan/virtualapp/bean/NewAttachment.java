/*
 * Serializable picture holder. The no-arg constructor leaves both urls null, and the two-arg one
 * sets them.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/** A picture of a comment: thumbnail and original url. */
public class NewAttachment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String thumb;
    /**
     * The spelling orignal is the serialized field name. Renaming the field changes the stored
     * form.
     */
    private String orignal;

    public NewAttachment() {
    }

    public NewAttachment(String thumb, String orignal) {
        this.thumb = thumb;
        this.orignal = orignal;
    }

    public String getThumb() {
        return thumb;
    }

    public String getOrignal() {
        return orignal;
    }
}
