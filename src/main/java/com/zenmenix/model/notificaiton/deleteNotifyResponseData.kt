/*
 * Class with no properties, serving as the payload type inside deleteNotifyREsponse.
 */
package com.zenmenix.model.notificaiton

class deleteNotifyResponseData
