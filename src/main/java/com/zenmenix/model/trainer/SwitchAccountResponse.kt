/*
 * Declares an empty response class with no fields or behaviour.
 */
package com.zenmenix.model.trainer

class SwitchAccountResponse {
}
