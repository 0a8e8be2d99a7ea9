/*
 * Declares a class with no members, so an instance carries no data.
 */
package com.zenmenix.model.trainer.home

class AccountInfoData
