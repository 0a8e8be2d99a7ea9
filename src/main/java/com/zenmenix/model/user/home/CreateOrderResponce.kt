/*
 * Wraps a required CreateOrderData with no default, so it must always be passed.
 */
package com.zenmenix.model.user.home

data class CreateOrderResponce(
    val `data`: CreateOrderData
)
