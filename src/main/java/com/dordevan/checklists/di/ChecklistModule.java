/*
 * Builds the Retrofit-backed ChecklistApi. A Moshi instance with custom adapters converts JSON
 * bodies, OviaCallAdapterFactory adapts call results, and the base URL comes from a system
 * property with a built-in fallback. ChecklistPresenterFactory declares how a presenter is created
 * for one navigator and event id.
 */
package com.dordevan.checklists.di;

import com.google.common.reflect.TypeToken;
import com.dordevan.checklists.ChecklistApi;
import com.dordevan.checklists.ChecklistNavigator;
import com.dordevan.checklists.ChecklistPresenter;
import com.britezo.layoutapi.data.DynamicElementAdapter;
import com.britezo.layoutapi.domain.model.Element;
import com.britezo.ovia.data.network.PropertyUpdateStatusAdapter;
import com.britezo.ovia.data.network.update.UpdatableAdapter;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.network.OviaCallAdapterFactory;
import com.squareup.moshi.Moshi;

import java.lang.reflect.Type;
import java.util.List;

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class ChecklistModule {
   public static ChecklistApi createChecklistService(OkHttpClient client) {
      // The anonymous TypeToken subclass captures the full List<Element> type, so the adapter is
      // registered for that parameterized type and not for raw List.
      Type elementListType = (new TypeToken<List<Element>>() {
      }).getType();
      // Explicit adapters are added before KotlinJsonAdapterFactory, so Moshi consults them first
      // for their types.
      Moshi moshi = (new Moshi.Builder()).add(Updatable.class, new UpdatableAdapter())
             .add(PropertiesStatus.class, new PropertyUpdateStatusAdapter())
             .add(elementListType, new DynamicElementAdapter())
             .add(new KotlinJsonAdapterFactory())
             .build();
      // Retrofit requires the base URL path to end with a slash; endpoint paths resolve relative
      // to it. The app's server setting (pregnancy.server.url) points it elsewhere.
      Retrofit retrofit = (new Retrofit.Builder()).baseUrl(System.getProperty(com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, "https://api.tracker.example/v2/")).client(client).addCallAdapterFactory(new OviaCallAdapterFactory()).addConverterFactory(MoshiConverterFactory.create(moshi)).build();
      // Every call builds a new Moshi and Retrofit pair; nothing here is cached.
      return retrofit.create(ChecklistApi.class);
   }

   /**
    * ChecklistPresenterFactoryInjector stores an instance of this factory on the fragment.
    */
   public interface ChecklistPresenterFactory {
      ChecklistPresenter create(ChecklistNavigator navigator, int eventId);
   }
}
