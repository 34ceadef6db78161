// Stand-in for the image picker library's ImageItem (not served here): one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;     //图片的名字
    public String path;     //图片的路径
}
