package com.dordevan.checklists;

import com.dordevan.adloader.presenters.AdManagerPresenter;

import com.britezo.pregnancy.application.AppConfig;

public abstract class ChecklistPresenterFields {
  /**
   * Field setters for the presenter; setTracker stores an AppConfig in the presenter's config
   * field.
   */
  public static void setAdLoader(ChecklistPresenter presenter, AdManagerPresenter adLoader) {
    presenter.adManagerPresenter = adLoader;
  }

  public static void setTracker(ChecklistPresenter presenter, AppConfig tracker) {
    presenter.config = tracker;
  }
}
