/*
 * Declares a model type that has no fields or methods.
 */
package com.welvaza.digiapp.model;

public class NotificatioModel {
}
