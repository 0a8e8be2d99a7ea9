/*
 * Contract for a presenter that binds to, then releases, a view of type V.
 */
package com.zenmenix.base

interface BasePresenter<V : BaseView> {
    fun attachView(view: V)
    fun detachView()
}
