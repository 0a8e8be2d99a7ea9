/*
 * Keeps one attached view; view reads null before attachView and after detachView.
 */
package com.zenmenix.base

open class BasePresenterImpl<V : BaseView> : BasePresenter<V> {

    private var viewRef: V? = null

    protected val view: V?
        get() = viewRef

    override fun attachView(view: V) {
        viewRef = view
    }

    override fun detachView() {
        viewRef = null
    }
}
