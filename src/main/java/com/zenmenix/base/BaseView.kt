/*
 * Marker type with no members, bounding which views presenters accept.
 */
package com.zenmenix.base

interface BaseView
