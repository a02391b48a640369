/*
 * Builds the object graph behind ApiComponent and injects repositories into view models. A Builder
 * collects the API, app and repository modules. initialize then chains cached providers: Gson and
 * the Application feed the HTTP cache, OkHttp client and Retrofit, which produce the
 * WebServiceApi. Each typed inject overload sets its view model's repository. The WebServiceApi,
 * the Application and the InboxRepository are created once per component and shared, while the
 * other repositories are built fresh on every injection. Obtain the component through builder()
 * and build() before calling any inject method.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel_MembersInjector;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel_MembersInjector;
import com.prinevio.ichframework.medicalsummary.lab.LabsRepository;
import com.prinevio.ichframework.medicalsummary.lab.viewmodels.LabGraphViewModel;
import com.prinevio.ichframework.medicalsummary.lab.viewmodels.LabGraphViewModel_MembersInjector;
import com.prinevio.ichframework.mygoals.ui.MyGoalsViewModel;
import com.prinevio.ichframework.mygoals.ui.MyGoalsViewModel_MembersInjector;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.network_new.repository.CarePlanRepository;
import com.prinevio.ichframework.network_new.repository.DashboardRepository;
import com.prinevio.ichframework.network_new.repository.InboxRepository;
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel_MembersInjector;
import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateViewModel;
import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateViewModel_MembersInjector;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel_MembersInjector;
import com.prinevio.ichframework.planofcare.viewmodel.TemplateViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.TemplateViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApiComponent implements ApiComponent {

	private Provider<Gson> provideGsonProvider;

	private Provider<Application> provideApplicationProvider;

	private Provider<Cache> provideHttpCacheProvider;

	private Provider<OkHttpClient> provideOkhttpClientProvider;

	private Provider<Retrofit> provideRetrofitProvider;

	private Provider<WebServiceApi> provideApiInterfaceProvider;

	private Provider<InboxRepository> provideInboxRepositoryProvider;

	/**
	 * Only Builder.build calls this, after it has checked the required modules, so initialize
	 * never sees a missing apiModule or appModule.
	 */
	private DaggerApiComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * A new PlanOfCareRepository is made on every call. The PlanOfCare, AddTemplate and Template
	 * view models therefore each get their own instance, though all of them share the one cached
	 * WebServiceApi and Application.
	 */
	private PlanOfCareRepository getPlanOfCareRepository() {
		return new PlanOfCareRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
	}

	/**
	 * Not cached either, so the MyGoals and CarePlan view models each receive a separate
	 * CarePlanRepository.
	 */
	private CarePlanRepository getCarePlanRepository() {
		return new CarePlanRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
	}

	/**
	 * Gives each LabGraphViewModel its own LabsRepository over the shared API and Application.
	 */
	private LabsRepository getLabsRepository() {
		return new LabsRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
	}

	private DashboardRepository getDashboardRepository() {
		return new DashboardRepository(provideApiInterfaceProvider.get(), provideApplicationProvider.get());
	}

	/**
	 * The order of these assignments matters. Each factory captures the provider fields passed to
	 * it when it is created, so a provider must be assigned before any line that uses it.
	 * Otherwise the factory would hold null and fail on its first get. DoubleCheck runs the
	 * wrapped factory only on the first get and returns that same object afterwards. For example,
	 * the first InboxRepository request pulls the WebServiceApi, which pulls Retrofit, which pulls
	 * Gson and the OkHttp client, which in turn pulls the Cache and the Application. Later
	 * requests reuse all of them.
	 */
	private void initialize(final Builder builder) {
		this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(builder.apiModule));
		this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
		this.provideHttpCacheProvider = DoubleCheck.provider(ApiModule_ProvideHttpCacheFactory.create(builder.apiModule, provideApplicationProvider));
		this.provideOkhttpClientProvider = DoubleCheck.provider(ApiModule_ProvideOkhttpClientFactory.create(builder.apiModule, provideHttpCacheProvider, provideApplicationProvider));
		this.provideRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(builder.apiModule, provideGsonProvider, provideOkhttpClientProvider));
		this.provideApiInterfaceProvider = DoubleCheck.provider(ApiModule_ProvideApiInterfaceFactory.create(builder.apiModule, provideRetrofitProvider));
		this.provideInboxRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideInboxRepositoryFactory.create(builder.repositoryModule, provideApiInterfaceProvider, provideApplicationProvider));
	}

	/**
	 * No members are injected for Application, AppCompatActivity, BaseViewModel or Repository, so
	 * these four overloads leave the object unchanged.
	 */
	@Override
	public void inject(Application application) {

	}

	@Override
	public void inject(AppCompatActivity activity) {

	}

	@Override
	public void inject(BaseViewModel viewModel) {

	}

	@Override
	public void inject(Repository repository) {

	}

	/**
	 * Overload resolution uses the static type of the argument. A view model passed as
	 * BaseViewModel therefore reaches the empty overload, not its typed one.
	 */
	@Override
	public void inject(InboxViewModel viewModel) {
		injectInboxViewModel(viewModel);
	}

	@Override
	public void inject(PlanOfCareViewModel viewModel) {
		injectPlanOfCareViewModel(viewModel);
	}

	@Override
	public void inject(MyGoalsViewModel viewModel) {
		injectMyGoalsViewModel(viewModel);
	}

	@Override
	public void inject(AddTemplateViewModel viewModel) {
		injectAddTemplateViewModel(viewModel);
	}

	@Override
	public void inject(TemplateViewModel viewModel) {
		injectTemplateViewModel(viewModel);
	}

	@Override
	public void inject(CarePlanViewModel viewModel) {
		injectCarePlanViewModel(viewModel);
	}

	@Override
	public void inject(LabGraphViewModel viewModel) {
		injectLabGraphViewModel(viewModel);
	}

	@Override
	public void inject(CignaDashboardViewModel viewModel) {
		injectCignaDashboardViewModel(viewModel);
	}

	/**
	 * The InboxRepository comes from the cached provider, so every InboxViewModel injected by this
	 * component shares one repository.
	 */
	private InboxViewModel injectInboxViewModel(InboxViewModel instance) {
		InboxViewModel_MembersInjector.injectRepository(instance, provideInboxRepositoryProvider.get());
		return instance;
	}

	private PlanOfCareViewModel injectPlanOfCareViewModel(PlanOfCareViewModel instance) {
		PlanOfCareViewModel_MembersInjector.injectRepository(instance, getPlanOfCareRepository());
		return instance;
	}

	private MyGoalsViewModel injectMyGoalsViewModel(MyGoalsViewModel instance) {
		MyGoalsViewModel_MembersInjector.injectRepository(instance, getCarePlanRepository());
		return instance;
	}

	private AddTemplateViewModel injectAddTemplateViewModel(AddTemplateViewModel instance) {
		AddTemplateViewModel_MembersInjector.injectRepository(instance, getPlanOfCareRepository());
		return instance;
	}

	private TemplateViewModel injectTemplateViewModel(TemplateViewModel instance) {
		TemplateViewModel_MembersInjector.injectRepository(instance, getPlanOfCareRepository());
		return instance;
	}

	private CarePlanViewModel injectCarePlanViewModel(CarePlanViewModel instance) {
		CarePlanViewModel_MembersInjector.injectRepository(instance, getCarePlanRepository());
		return instance;
	}

	private LabGraphViewModel injectLabGraphViewModel(LabGraphViewModel instance) {
		LabGraphViewModel_MembersInjector.injectRepository(instance, getLabsRepository());
		return instance;
	}

	/**
	 * The dashboard view model gets a fresh DashboardRepository built from the shared API and
	 * Application.
	 */
	private CignaDashboardViewModel injectCignaDashboardViewModel(CignaDashboardViewModel instance) {
		CignaDashboardViewModel_MembersInjector.injectRepository(instance, getDashboardRepository());
		return instance;
	}

	/**
	 * Collects module instances before the component is built. Each setter returns the builder so
	 * calls can be chained, and a setter called twice keeps the last value.
	 */
	public static final class Builder {

		private ApiModule apiModule;

		private AppModule appModule;

		private RepositoryModule repositoryModule;

		private Builder() {}

		/**
		 * Throws IllegalStateException naming the module class when apiModule or appModule was
		 * never set. A missing repositoryModule is instead replaced by a new default instance,
		 * since it needs no constructor arguments.
		 */
		public ApiComponent build() {
			if (apiModule == null) {
				throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
			}
			if (appModule == null) {
				throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
			}
			if (repositoryModule == null) {
				this.repositoryModule = new RepositoryModule();
			}
			return new DaggerApiComponent(this);
		}

		public Builder appModule(AppModule appModule) {
			// A null argument fails here with NullPointerException rather than later in build, so
			// a null can never reach the component.
			this.appModule = Preconditions.checkNotNull(appModule);
			return this;
		}

		public Builder apiModule(ApiModule apiModule) {
			this.apiModule = Preconditions.checkNotNull(apiModule);
			return this;
		}

		public Builder repositoryModule(RepositoryModule repositoryModule) {
			this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
			return this;
		}
	}
}
