/*
 * Tree node for junk-scan results. Each node has a type, a size, a selected size and a select
 * state. addChild adds child sizes into the parent. SELECT_NONE and SELECT_ALL cascade down the
 * tree, and pruneUnselected cuts the tree down to the selected part.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;

import java.util.ArrayList;
import java.util.List;

public final class CacheNode {

    public enum NodeType {
        /** 全部缓存类型
         */
        ALL_TYPES,
        APP_SYSTEM_CACHE,
        APP_SD_CACHE,
        /** 空文件
         */
        EMPTY_FILE,
        /** 临时文件
         */
        TMP_FILE,
        /** LOG 文件
         */
        LOG_FILE,
        /** 相册小图
         */
        PHOTO_THUMBNAILS,
        /** 进程内存
         */
        PROCESS_MEMORY,
        /** APK 文件
         */
        APK_FILES,

        FAKE_INFO,
    }

    public enum SelectState {
        SCANNING,
        /** 该节点当下，所有子节点都没被选中
         */
        SELECT_NONE,
        /** 该节点当下，部分子节点被选中
         */
        SELECT_PART,
        /** 该节点及其子节点，都被选中
         */
        SELECT_ALL
    }

    /** 标题
     */
    public String title = null;

    /** 树的深度
     */
    public int depth = 0;
    /** 垃圾类型
     */
    public NodeType type;
    /** 节点文件大小
     */
    public long size = 0L;
    /** 已选中的部分文件大小
     */
    public long selectedSize = 0L;
    /** 路径；应用缓存和进程内存节点中为显示名
     */
    public String path = null;
    /** 替换为显示名之前的原始路径
     */
    public String originalPath = null;
    /** 子节点
     */
    public List<CacheNode> children = null;
    /** 选择状态
     */
    public SelectState selectState;

    /**
     * Containers start with an empty child list. For a leaf of type APP_SYSTEM_CACHE or
     * PROCESS_MEMORY, the given path is kept in originalPath and replaced by the name from
     * AppListDefaults, falling back to the raw path when that name is empty. applySelectState runs
     * last, so selectedSize is based on the size already set.
     */
    public CacheNode(Context context, String path, NodeType type, long size, SelectState selectState, boolean isContainer) {
        this.path = path;
        this.type = type;
        this.size = size;
        if (isContainer) {
            children = new ArrayList<CacheNode>();
        } else {
            if (type == NodeType.APP_SYSTEM_CACHE || type == NodeType.PROCESS_MEMORY) {
                originalPath = path;
                this.path = AppListDefaults.getAppName(context, originalPath);
                if (TextUtils.isEmpty(this.path)) {
                    this.path = originalPath;
                }
            }
        }

        applySelectState(selectState);
    }

    /**
     * Only SELECT_NONE and SELECT_ALL set selectedSize and recurse; SCANNING and SELECT_PART
     * change this node's state only. Example: SELECT_ALL on a node of size 300 with children of
     * 100 and 200 gives selectedSize 300, 100 and 200.
     */
    public final void applySelectState(SelectState state) {
        selectState = state;
        if (state == SelectState.SELECT_NONE || state == SelectState.SELECT_ALL) { //部分选择和扫描中只更新本节点的状态
            if (state == SelectState.SELECT_NONE) {
                selectedSize = 0;
            } else if (state == SelectState.SELECT_ALL){
                selectedSize = size;
            }
            int count = childCount();
            for (int index = 0; index < count; index++) {
                CacheNode child = getChild(index);
                if (null != child) {
                    child.applySelectState(state);
                }
            }
        }
    }

    public final int childCount() {
        return null == children ? 0 : children.size();
    }

    public final CacheNode getChild(int index) {
        // Index must not be negative; any index at or past the end, or a null or empty list, gives
        // null.
        return null == children || 0 == children.size() || children.size() <= index || index >= children.size() ? null : children.get(index);
    }

    /**
     * Adds the child's size to this node only: ancestors' sizes and this node's selectedSize are
     * left unchanged.
     */
    public final void addChild(CacheNode node) {
        if (null == children) {
            children = new ArrayList<CacheNode>();
        }
        children.add(node);
        size += node.size;
    }

    /**
     * SELECT_PART nodes drop direct children in SELECT_NONE, recurse into the rest, then set size
     * to selectedSize; SELECT_NONE nodes lose all children and size; SELECT_ALL and SCANNING nodes
     * stay as they are. Example: size 300, selected 100, children A (100, all) and B (200, none)
     * leaves only A and size 100.
     */
    public final void pruneUnselected() {
        if (selectState == SelectState.SELECT_PART) {
            if (null != children && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    CacheNode node = getChild(i);
                    if (null != node) {
                        if (node.selectState == SelectState.SELECT_NONE) {
                            children.remove(node);
                            // The list shifts left after a removal, so the index steps back to
                            // avoid skipping the next child.
                            i--;
                        } else {
                            children.get(i).pruneUnselected();
                        }
                    }
                }
            }
            size = selectedSize;
        } else if (selectState == SelectState.SELECT_NONE) {
            if (null != children) {
                children.clear();
            }
            size = 0L;
        }
    }

    /**
     * The loop keeps overwriting tmpNode, so when several children share the type, the last one is
     * returned; null if none match or there are no children.
     */
    public final CacheNode findChildByType(NodeType type) {
        if (null != children && 0 != children.size()) {
            CacheNode tmpNode = null;
            for (int i = 0; i < children.size(); i++) {
                tmpNode = null != children.get(i) && children.get(i).type == type ? children.get(i) : tmpNode;
            }
            return tmpNode;
        }
        return null;
    }

    /**
     * Does nothing when no child has the type; otherwise only that child's size grows, not this
     * node's.
     */
    public final void addChildToType(NodeType type, CacheNode child) {
        CacheNode tmpNode = findChildByType(type);
        if (null != tmpNode) {
            tmpNode.addChild(child);
        }
    }
}
