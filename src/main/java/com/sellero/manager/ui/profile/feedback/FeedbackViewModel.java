/*
 * Holds the feedback form's state and a device details text. The constructor requires the messages
 * manager and user repository. It starts submitted at null, message empty and sending at false,
 * and formats a version label from a string resource. DEVICE_INFO is built once when the class
 * loads and is shared by all instances.
 */
package com.sellero.manager.ui.profile.feedback;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.ViewModel;

import b2.d0_2;

import com.sellero.manager.R;

import jg.b1_2;

import kotlin.jvm.internal.Intrinsics;

import managers.MessagesManager;

import repositories.UserRepository;

public final class FeedbackViewModel extends ViewModel {
   public final Application application;
   public final MessagesManager messagesManager;
   public final UserRepository userRepository;
   public final String versionLabel;
   public final b1_2 message;
   public final b1_2 sending;
   public final b1_2 submitted;
   public static final String DEVICE_INFO;

   public FeedbackViewModel(Application application, MessagesManager messagesManager, UserRepository userRepository) {
      super();
      Intrinsics.checkNotNullParameter(messagesManager, "messagesManager");
      Intrinsics.checkNotNullParameter(userRepository, "userRepository");
      this.application = application;
      this.messagesManager = messagesManager;
      this.userRepository = userRepository;
      this.submitted = (b1_2) d0_2.f(null);
      this.message = (b1_2) d0_2.f("");
      this.sending = (b1_2) d0_2.f(Boolean.FALSE);
      // Formats the manager_version resource with the version literal as its only argument; the
      // result is checked to be non-null before it is stored.
      String label = application.getString(R.string.manager_version, new Object[]{"3.2.9"});
      Intrinsics.checkNotNullExpressionValue(label, "application.getString(R.…BuildConfig.VERSION_NAME)");
      this.versionLabel = label;
   }

   static {
      // Reads the platform build values once at class load. System.getProperty can return null for
      // os.version, and string concatenation then writes the word null into that line.
      String release = Build.VERSION.RELEASE;
      String osVersion = System.getProperty("os.version");
      int apiLevel = Build.VERSION.SDK_INT;
      String model = Build.MODEL;
      String product = Build.PRODUCT;
      DEVICE_INFO = "\nAndroid Device Information\nAndroid OS Version: " + release + "\nManufacturer OS Version: " + osVersion + "\nAPI Level: " + apiLevel + "\nSoftware Version: " + "3.2.9" + "\nModel: " + model + "\nProduct: " + product;
   }
}
