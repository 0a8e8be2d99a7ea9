/*
 * Holds a mutable list of AccountInfoData that starts empty rather than null.
 */
package com.zenmenix.model.trainer.home

data class AccountInfo(

   var data: ArrayList<AccountInfoData> = ArrayList()

)
