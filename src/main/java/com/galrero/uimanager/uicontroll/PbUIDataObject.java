package com.galrero.uimanager.uicontroll;

/**
 * One refreshed item handed to a page's PbUIListener.OnRefresh.
 */
public class PbUIDataObject {
}
