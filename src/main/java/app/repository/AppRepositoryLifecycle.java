/*
 * Wires the user and family repositories with their strategies when a user is logged in, and tears
 * the user side down on logout. The base-context hook stores the context in
 * RepositoryContextHolder so that later calls to requireContext can find it. On app creation the
 * wiring runs only if a session already exists, onLogin runs it directly, and onLogout undoes it.
 * These three handlers and both worker methods lock this instance, so an init and a deinit never
 * overlap.
 */
package app.repository;

import android.app.Application;
import android.content.Context;

import app.user.friend.FriendStrategy;
import app.user.friend.OnlineStrategy;
import app.user.friend.RelationStrategy;
import app.user.friend.SocialStrategy;
import app.user.friend.UserAuthStrategy;
import app.user.friend.UserCardStrategy;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.repository.FamilyModelStrategy;
import com.galleza.soulmatch.repository.family.FamilyModelRepository;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.galleza.soulmatch.repository.user.strategy.UserCavalierStrategy;
import com.galleza.soulmatch.repository.user.strategy.UserIntimacyStrategy;
import com.galleza.soulmatch.repository.user.strategy.UserLevelStrategy;
import com.galleza.soulmatch.repository.user.strategy.UserModelStrategy;
import com.galleza.soulmatch.repository.user.strategy.UserPhotoStrategy;
import com.galleza.soulmatch.repository.user.strategy.UserTimelineStrategy;

import app.component.BaseComponent;
import app.login.UserManager;
import app.log.Logger2;

public final class AppRepositoryLifecycle extends BaseComponent {

    /**
     * Set to true only after every strategy below has been installed, and back to false by
     * doRepositoryDeinit. If a strategy constructor throws midway, the flag stays false and the
     * next call repeats the whole wiring.
     */
    public boolean initialized;

    @Override
    public void attachBaseContext(Context context) {
        // Stores the context statically; requireContext throws until this has run.
        RepositoryContextHolder.Companion.init(context);
    }

    @Override
    public synchronized void onAppCreate(Application application) {
        Logger2.debug(GlobalUtilKt.buildLogMessage("onAppCreate:" + initialized + ", " + UserManager.ins().getUid()));
        // Without a session, wiring waits for onLogin. Example: on a logged-in start, wiring runs
        // here, and a later onLogin returns early because initialized is already true.
        if (UserManager.ins().isLoggedIn()) {
            doRepositoryInit();
        }
    }

    @Override
    public void onAppCreated(Application application) {
        // Runs whether or not a user is logged in, and takes no lock.
        UserModelRepositoryGlue.Companion.getInstance().refreshUserModels();
    }

    @Override
    public synchronized void onLogin() {
        Logger2.debug(GlobalUtilKt.buildLogMessage("onLogin:" + initialized + ", " + UserManager.ins().getUid()));
        doRepositoryInit();
    }

    @Override
    public synchronized void onLogout() {
        Logger2.debug(GlobalUtilKt.buildLogMessage("onLogout:" + initialized));
        doRepositoryDeinit();
    }

    public final synchronized void doRepositoryDeinit() {
        Logger2.debug(GlobalUtilKt.buildLogMessage("doRepositoryDeinit:" + initialized));

        // Releases only the user repository glue. The family repository keeps its strategies until
        // the next doRepositoryInit sets new ones.
        UserModelRepositoryGlue.Companion.release();
        initialized = false;
    }

    public final synchronized void doRepositoryInit() {
        Logger2.debug(GlobalUtilKt.buildLogMessage("doRepositoryInit:" + initialized + ", " + UserManager.ins().getUid()));
        // Repeated start-up and login events stop here, so the strategies are installed once per
        // session.
        if (initialized) {
            return;
        }
        // Each strategy wraps the sub-repository it serves, taken from this one user repository
        // instance.
        UserModelRepository userRepository = UserModelRepositoryGlue.Companion.getInstance().getRepository();
        userRepository.setUserStrategy(new UserModelStrategy(userRepository));
        userRepository.setOnlineStrategy(new OnlineStrategy(userRepository.getOnlineRepository()));
        userRepository.setCardStrategy(new UserCardStrategy(userRepository.getCardRepository()));
        userRepository.setPhotoStrategy(new UserPhotoStrategy(userRepository.getPhotoRepository()));
        userRepository.setLevelStrategy(new UserLevelStrategy(userRepository.getLevelRepository()));
        userRepository.setSocialStrategy(new SocialStrategy(userRepository.getSocialRepository()));
        userRepository.setTimelineStrategy(new UserTimelineStrategy(userRepository.getTimelineRepository()));
        userRepository.setCavalierStrategy(new UserCavalierStrategy(userRepository.getCavalierRepository()));
        userRepository.setAuthStrategy(new UserAuthStrategy(userRepository.getAuthRepository()));

        // The social sub-repositories are set up only after the social strategy has been installed
        // on the user repository.
        userRepository.getSocialRepository().initRelationRepo(
                new RelationStrategy(userRepository.getSocialRepository().getRelationRepository()));
        userRepository.getSocialRepository().initIntimacyRepo(
                new UserIntimacyStrategy(userRepository.getSocialRepository().getIntimacyRepository()));
        userRepository.getSocialRepository().initFriendRepo(
                new FriendStrategy(userRepository.getSocialRepository().getFriendRepository()));

        // The family repository comes from its own companion, separate from the glue that logout
        // releases.
        FamilyModelRepository familyRepository = FamilyModelRepository.Companion.get();
        familyRepository.setStrategy(new FamilyModelStrategy(familyRepository));
        familyRepository.setRelationStrategy(new FamilyRelationStrategy(familyRepository.getRelationRepository()));
        initialized = true;
    }
}
