/*
 * Reuses UserProfileUpdate as the trainer's profile edit type, fields included.
 */
package com.zenmenix.model.trainer.profile

import com.zenmenix.model.user.setting.UserProfileUpdate

typealias TrainerEditProfileSend = UserProfileUpdate
