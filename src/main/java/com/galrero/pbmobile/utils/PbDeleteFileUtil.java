/*
 * Deletes a single file, or a directory tree depth-first, and prints each outcome to standard
 * output. delete routes a path to deleteFile or deleteDirectory depending on whether it is a file.
 * deleteDirectory recurses into subdirectories and removes the directory itself only after every
 * child is gone. Each method returns false when the path is missing or is not the expected kind.
 */
package com.galrero.pbmobile.utils;

import java.io.File;

public class PbDeleteFileUtil {

    /**
     * 删除单个文件
     *
     * @param filePath$Name 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath$Name) {
        File file = new File(filePath$Name);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath$Name + "成功！");
                return true;
            } else {
                System.out.println("删除单个文件" + filePath$Name + "失败！");
                return false;
            }
        } else {
            System.out.println("删除单个文件失败：" + filePath$Name + "不存在！");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // Appending a separator does not change which File is named, because java.io.File
            // drops a trailing separator.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            System.out.println("删除目录失败：" + filePath + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error. Treating that as an empty list means the method
        // still tries to delete the directory itself.
        if (files == null) {
            files = new File[0];
        }
        // Stops at the first child that cannot be removed. Children deleted before that stay
        // deleted, and the method returns false without touching this directory.
        for (int counter = 0, len = files.length; counter < len; counter++) {
            // 删除子文件
            if (files[counter].isFile()) {
                flag = deleteFile(files[counter].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else if (files[counter].isDirectory()) {
                flag = deleteDirectory(files[counter]
                        .getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录" + filePath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件或目录及文件或目录下的文件
     *
     * @param path 要删除的文件或目录的文件路径
     * @return 文件或目录删除成功返回true，否则返回false
     */
    public static boolean delete(String path) {
        // 如果文件存在
        File file = new File(path);
        // A missing path returns false. Anything that is not a normal file goes to
        // deleteDirectory, which checks again that it is a directory.
        if (!file.exists()) {
            System.out.println("删除文件失败:" + path + "不存在！");
            return false;
        } else {
            // 判断是否为文件
            if (file.isFile()) {
                return PbDeleteFileUtil.deleteFile(path);
            } else {
                return PbDeleteFileUtil.deleteDirectory(path);
            }
        }
    }
}
