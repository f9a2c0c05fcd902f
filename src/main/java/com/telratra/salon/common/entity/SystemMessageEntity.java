package com.telratra.salon.common.entity;

/**
 * A system message from the server, read by Gson: {CreatedTime, Content (plain text or a JSON
 * string {PostTitle, PushContent, PostCreateTime, PostId}), Type:int (0/1 article, 2 video)}.
 */
public class SystemMessageEntity {

    private String CreatedTime;
    private String Content;
    private int Type;

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getContent() {
        return Content;
    }

    public int getType() {
        return Type;
    }
}
