/*
 * Declares an empty class that serves as the element type of trainer inbox lists.
 */
package com.zenmenix.model.trainer.inbox

class ListMessageData {
}
