/*
 * Base for list-row holders: the constructor builds the row view through initView and tags it with
 * the holder, and setData stores an item and passes it to initData to fill that view.
 */
package com.symeza.lihan.adapter.base;

import android.content.Context;
import android.view.View;

/**
 * ViewHolder基类
 */
public abstract class MyBaseHolder<E> {

    private View view;//持有一个view对象
    private E t;//数据类型

    /**
     * initView runs from this constructor before a subclass's own field initializers, so it must
     * not rely on subclass fields.
     */
    public MyBaseHolder(Context context) {
        view = initView(context);//初始化布局
        view.setTag(this);//绑定本对象
    }

    public void setData(E t) {
        this.t = t;
        initData(t);//初始化数据接口
    }

    public E getData() {
        return t;
    }

    public View getView() {
        return view;
    }

    public abstract View initView(Context context);

    public abstract void initData(E e);//初始化数据的抽象方法
}
