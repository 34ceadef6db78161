// Stand-in for the image compression library's OnCompressListener (not served here).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /**
     * 压缩开始前调用
     */
    void onStart();

    /**
     * 压缩成功后调用，参数是压缩后的文件
     */
    void onSuccess(File file);

    /**
     * 压缩出错时调用
     */
    void onError(Throwable e);
}
