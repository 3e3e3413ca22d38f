/*
 * Dagger component built from NetModule under Singleton scope. retrofit() hands out the Retrofit
 * instance the module provides, which FeedbackActivity uses to create service interfaces. Each
 * inject method fills the injected fields of one activity type.
 */
package com.evrovia.allpointsrewards.modules;

import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;

import javax.inject.Singleton;

import dagger.Component;
import retrofit2.Retrofit;

@Singleton
@Component(modules = NetModule.class)
public interface NetworkComponent {

    Retrofit retrofit();

    void inject(ClaimActivity activity);

    void inject(RegistrationActivity activity);

    void inject(RewardDetailActivity activity);

    void inject(RewardsTagActivity activity);
}
