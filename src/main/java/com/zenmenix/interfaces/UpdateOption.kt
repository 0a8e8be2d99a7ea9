/*
 * Callback that receives an Int position; implementers decide what updating that option means.
 */
package com.zenmenix.interfaces

public interface UpdateOption {
    fun updateOption(positions : Int)
}
