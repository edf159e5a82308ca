package app.midetra.paging.base;

import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.domain.model.DomainModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * A base class for a Paging Library Pager.
 * A Pager is responsible for request loading data and pushing new generations of
 * PagingData to its collectors through a Flow.
 * This implementation caches this Flow in the [coroutineScope] scope, so it is shared
 * by all subscriptions to it.
 */
public abstract class BasePager<Model extends DomainModel> {

  public static final PagerCompanion Companion = new PagerCompanion();
  /**
   * Page size 36, prefetch distance 10, placeholders on, initial load 36, per PagingConfig's
   * constructor order.
   */
  private static final PagingConfig DEFAULT_CONFIG = new PagingConfig(36, 10, true, 36);

  private final CoroutineScope coroutineScope;
  private final PagingConfig config;

  private final Lazy<Flow<PagingData<Model>>> pagingDataFlow;
  /**
   * Latest source built by the factory; invalidate() reaches it through this field, so it stays
   * null until the flow is first collected.
   */
  private PagingSource<Integer, Model> pagingSource;
  /**
   * Never assigned here, so every source is created with a null load key.
   */
  private Integer lastKey;

  /**
   *  Creates a new flow of paging data cached in the coroutine scope.
   */
  protected final Flow<PagingData<Model>> createPagingFlow() {
    // cachedIn shares one upstream per collection scope; each call to this method still builds a
    // separate Pager and cache.
    return CachedPagingDataKt.cachedIn(
      new Pager<Integer, Model>(
        getConfig(),
        null,
        new Function0<PagingSource<Integer, Model>>() {
          @Override
          public PagingSource<Integer, Model> invoke() {
            // Recording the source as it is built is what lets invalidate() target the generation
            // currently loading.
            return pagingSource = createPagingSource(lastKey);
          }
        }
      ).getFlow(),
      coroutineScope
    );
  }

  /**
   * Creates a lazily built reference to the paging data flow.
   * @param coroutineScope scope in which the flow is cached
   */
  public BasePager(CoroutineScope coroutineScope) {
    this.coroutineScope = coroutineScope;
    // Deferring creation keeps subclass state, such as QueryPager's query, out of the flow until
    // getPagingData is first read.
    pagingDataFlow =
        LazyKt.lazy(
            new Function0<Flow<PagingData<Model>>>() {
              @Override
              public Flow<PagingData<Model>> invoke() {
                return createPagingFlow();
              }
            }
        );
    // Assigned after the lazy is set up; that is harmless only because the lazy runs later, when
    // getConfig is called.
    this.config = DEFAULT_CONFIG;
  }

  /**
   * Configuration of a default Paging Library pipeline.
   *
   * @see PagingConfig for details.
   */
  protected PagingConfig getConfig() {
    return this.config;
  }

  /**
   * Function indicates that a paging source is no longer valid and loads of new versions are needed.
   * Returns null when no paging source has been created yet.
   *
   * @see PagingSource for details.
   */
  public final Unit invalidate() {
    // Read once into a local so a source swapped in by a concurrent refresh is not checked and
    // invalidated as two objects.
    PagingSource<Integer, Model> source = pagingSource;
    if (source != null) {
      source.invalidate();
      return Unit.INSTANCE;
    }
    // Null signals that there was nothing to invalidate, as opposed to Unit after an invalidation.
    return null;
  }

  /**
   * A flow containing PagingData objects.
   *
   * @see PagingData for details.
   */
  public final Flow<PagingData<Model>> getPagingData() {
    return pagingDataFlow.getValue();
  }


  /**
   * Entry point for creating new loader tied with current pager.
   */
  public abstract BasePagingSource<Model> createPagingSource(Integer loadKey);

  public static final class PagerCompanion {
    private PagerCompanion() {
    }
  }
}
