package com.zalmevel.app.imkit.model;

/**
 * One face of the emoji file: its drawable id, the picture file name and the face name (the text
 * tag put in messages). Read from JSON with Gson.
 */
public class ChatEmoji {

    private int id;
    private String pic;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
