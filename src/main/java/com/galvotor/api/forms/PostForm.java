/*
 * Builds a post's multipart request parts: each setter stores one UTF-8 text part under the API's
 * field name, and the attachment is stored as the body given. The LinkedHashMap keeps the parts in
 * the order first set, and calling a setter again replaces that field's part. getBody hands out
 * the same live map, so setter calls made after it still change what is sent.
 */
package com.galvotor.api.forms;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A post to create or update, sent as multipart parts (the attachment is a file part). */
public class PostForm {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final Map<String, RequestBody> mParts = new LinkedHashMap<String, RequestBody>();

    private void put(String name, Object value) {
        // String.valueOf turns every value into text, so numbers go as digits and a boolean as
        // "true" or "false".
        mParts.put(name, RequestBody.create(TEXT, String.valueOf(value)));
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setDisplayValue(String displayValue) {
        put("display_value", displayValue);
    }

    public void setCreatorId(Long creatorId) {
        put("creator_id", creatorId);
    }

    public void setCreatorType(String creatorType) {
        put("creator_type", creatorType);
    }

    public void setParentId(long parentId) {
        put("parent_id", parentId);
    }

    public void setAboutId(long aboutId) {
        put("about_id", aboutId);
    }

    public void setAboutType(String aboutType) {
        put("about_type", aboutType);
    }

    public void setSharingOptions(List<Long> sharingOptions) {
        // Joins with commas and no spaces: [1, 3] gives "1,3", and an empty list sends an empty
        // part; a null list throws NullPointerException.
        StringBuilder ids = new StringBuilder();
        for (Long id : sharingOptions) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        // ids is a StringBuilder, so String.valueOf in put takes its text.
        put("sharing_options", ids);
    }

    public void setDeleteAttachment() {
        // The flag is sent as the text "true".
        put("delete_attachment", true);
    }

    public void setAttachment(String filename, RequestBody attachment) {
        // Retrofit's @PartMap takes the file name from the part's name.
        mParts.put("attachment\"; filename=\"" + filename, attachment);
    }

    public Map<String, RequestBody> getBody() {
        return mParts;
    }
}
