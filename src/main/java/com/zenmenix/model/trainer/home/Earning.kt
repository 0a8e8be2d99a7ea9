/*
 * Holds one read-only nullable integer price, which is initialised to null.
 */
package com.zenmenix.model.trainer.home

class Earning {

    val price: Int? = null

}
