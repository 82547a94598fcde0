/*
 * Declares the objects that receive their dependencies from the application's object graph:
 * activities, fragments, controllers and one messaging service, each with its own inject method. A
 * target passes itself to the matching method, and the implementation of this interface fills that
 * object's injectable members from the providers built by the module factories. Nothing here
 * creates objects. It only names which concrete classes may be filled.
 */
package com.sellero.manager.injection.components;

import com.sellero.manager.driverassignment.DriverActivity;
import com.sellero.manager.feedback.FeedbackActivity;
import com.sellero.manager.login.ForcedResetVerificationFragment;
import com.sellero.manager.login.LoginActivity;
import com.sellero.manager.login.NewPasswordFragment;
import com.sellero.manager.login.PromptUsernameFragment;
import com.sellero.manager.login.ResetPasswordActivity;
import com.sellero.manager.login.VerificationCodeFragment;
import com.sellero.manager.main.home.HomeController;
import com.sellero.manager.main.home.landmarks.LandmarksController;
import com.sellero.manager.main.home.map.MapController;
import com.sellero.manager.main.home.map.history.HistoryController;
import com.sellero.manager.main.home.map.history.trip.TripController;
import com.sellero.manager.main.home.messaging.MessagingController;
import com.sellero.manager.main.home.messaging.conversation.ConversationActivity;
import com.sellero.manager.main.home.vehicles.VehiclesController;
import com.sellero.manager.main.home.vehicles.all.AllVehiclesController;
import com.sellero.manager.main.home.vehicles.groups.VehicleGroupsController;
import com.sellero.manager.main.home.vehicles.hierarchy.HierarchiesController;
import com.sellero.manager.main.home.vehicles.hierarchy.detail.HierarchyDetailController;
import com.sellero.manager.main.home.vehicles.starred.StarredVehiclesController;
import com.sellero.manager.notifications.FirebaseService;
import com.sellero.manager.nps.NPSFeedbackDialogActivity;
import com.sellero.manager.nps.NPSScoreDialogActivity;
import com.sellero.manager.scorecard.ScoreCardController;

/**
 * Overloads are chosen by the argument's static type at compile time. A caller must therefore hold
 * the concrete class when it calls inject. A type with no overload here will not compile. A
 * subclass passed through a listed supertype is filled only as that supertype.
 */
public interface AppComponent {

  /**
   * Injected members stay unset until this call returns, so each target has to call inject before
   * it reads any of them.
   */
  void inject(DriverActivity activity);

  void inject(FeedbackActivity feedbackActivity);

  void inject(ForcedResetVerificationFragment verificationCodeFragment);

  void inject(LoginActivity activity);

  void inject(NewPasswordFragment newPasswordFragment);

  void inject(PromptUsernameFragment promptUsernameFragment);

  void inject(ResetPasswordActivity activity);

  void inject(VerificationCodeFragment verificationCodeFragment);

  void inject(HomeController controller);

  void inject(LandmarksController controller);

  void inject(MapController controller);

  void inject(HistoryController historyController);

  void inject(TripController tripController);

  void inject(MessagingController controller);

  void inject(ConversationActivity conversationActivity);

  void inject(VehiclesController controller);

  void inject(AllVehiclesController controller);

  void inject(VehicleGroupsController controller);

  void inject(HierarchiesController controller);

  void inject(HierarchyDetailController controller);

  void inject(StarredVehiclesController controller);

  /**
   * This is the only target here that is not a screen or controller, yet it follows the same rule:
   * call inject before using injected members.
   */
  void inject(FirebaseService service);

  void inject(NPSFeedbackDialogActivity activity);

  void inject(NPSScoreDialogActivity activity);

  void inject(ScoreCardController controller);
}
