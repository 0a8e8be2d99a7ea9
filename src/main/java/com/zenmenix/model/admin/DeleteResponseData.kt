/*
 * Class with no properties, used as the data payload inside deleteResponse.
 */
package com.zenmenix.model.admin

class DeleteResponseData
