/*
 * Generic tree node for content that arrives in pages. Each node holds its data, a parent link,
 * the children loaded so far and the total count expected, and isLoadFull compares the last two.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

import java.util.List;

public class FileTree<T> {

    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    private List<FileTree<T>> children;

    public List<FileTree<T>> getChildren() {
        return children;
    }
    public void setChildren(List<FileTree<T>> child) {
        children = child;
    }

    public void setParent(FileTree<T> parent) {
        this.parent = parent;
    }

    public FileTree<T> getParent() {
        return parent;
    }

    private FileTree<T> parent;

    private int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * True once the loaded children reach totalSize. Throws NullPointerException if children is
     * null.
     */
    public boolean isLoadFull() {
        return children.size() >= totalSize;
    }

    public FileTree(T data, List<FileTree<T>> child, FileTree<T> parent) {
        this.data = data;
        // The list is stored by reference, and the children's parent links are not set here, so
        // callers must give each child this node as its parent themselves.
        this.children = child;
        this.parent = parent;
    }
}
