package com.dordevan.checklists;

import com.dordevan.adloader.presenters.AdManagerPresenter;

import com.britezo.pregnancy.application.AppConfig;

public abstract class ChecklistPresenterFields {
  /**
   * Field setters for the presenter; setConfig stores an AppConfig in the presenter's config
   * field.
   */
  public static void setAdManagerPresenter(ChecklistPresenter presenter, AdManagerPresenter adManagerPresenter) {
    presenter.adManagerPresenter = adManagerPresenter;
  }

  public static void setConfig(ChecklistPresenter presenter, AppConfig config) {
    presenter.config = config;
  }
}
