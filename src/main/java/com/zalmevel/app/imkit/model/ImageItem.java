/*
 * Describes one picked image or video by name, path, size, add time, duration and two flags; both
 * equality and ordering depend on addTime.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;

public class ImageItem implements Serializable,Comparable<ImageItem> {

    public String name; //图片的名字
    public String path; //图片的路径
    public long size; //图片的大小

    public long addTime; //图片的被添加的时间

    public boolean checked;//是否被选中

    public boolean image;//是否是图片 或视频

    public long duration;//视频时长

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            // Path comparison ignores case, so "/a/B.jpg" and "/a/b.jpg" with the same addTime are
            // equal; this object's path must be non-null.
            return this.path.equalsIgnoreCase(item.path) && this.addTime==item.addTime;
        }
        // Any non-ImageItem falls through to identity comparison, which returns false for it.
        return super.equals(o);
    }

    /**
     * Newest first: an item with addTime 200 sorts before one with 100.
     */
    @Override
    public int compareTo(ImageItem item) {
        //按添加时间降序排序
        if(addTime>item.addTime){
            return -1;
        }else if(addTime==item.addTime){
            return 0;
        }
        return 1;
    }
}
