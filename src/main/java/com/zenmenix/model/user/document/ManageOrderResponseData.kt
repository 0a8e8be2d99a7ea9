/*
 * Declares a class with no members, so instances carry no data.
 */
package com.zenmenix.model.user.document

class ManageOrderResponseData
