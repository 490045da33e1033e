/*
 * Declares the Koin dependency graph: presenters are created through the viewModel DSL, while
 * services and repositories are single shared instances, and each get() resolves a constructor
 * argument by type.
 */
package app.di.definitions

import app.remote.repo.FeedbackRepository
import app.remote.repo.UpdateRepository
import app.update.feedback.StatusFeedbackService
import com.lanrenix.modslsg.FeedbackPresenter
import com.lanrenix.modslsg.UpdatePresenter
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val viewModelModule =
    module {
        viewModel { FeedbackPresenter(get()) }

        viewModel { UpdatePresenter(get()) }
    }

private val repositoryModule =
    module {
        // A single definition is created once, on first request, and then reused for the whole
        // container.
        single { StatusFeedbackService() }

        single { FeedbackRepository(get()) }

        single { UpdateRepository(get()) }
    }

/**
 * This is the module list to load into Koin.
 */
internal val defaultModules =
    listOf(
        viewModelModule,
        repositoryModule,
    )
