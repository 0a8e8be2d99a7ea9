/*
 * Declares a class with no members, so it carries no data.
 */
package com.zenmenix.model.user.setting

class SupportResponseDataUser
