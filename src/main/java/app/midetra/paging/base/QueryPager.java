package app.midetra.paging.base;

import androidx.paging.PagingData;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.domain.model.DomainModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * An extension of base Paging Library Pager with filtering by search query text.
 * In addition to its parent functionality this implementations accepts a search query text string
 * as part of a paging source factory.
 */
public abstract class QueryPager<Model extends DomainModel> extends BasePager<Model> {

  public static final QueryCompanion Companion = new QueryCompanion();

  private String query;

  /**
   * Creates a pager whose paging sources are filtered by a search query.
   *
   * @param coroutineScope scope in which the flow is cached
   * @see BasePager for details.
   */
  public QueryPager(CoroutineScope coroutineScope) {
    super(coroutineScope);
    // Empty until collectQuery sets it, so sources built through getPagingData filter by an empty
    // query.
    query = "";
  }

  /**
   * Collects data flow with a query text and a callback which are reacting to new generation of
   * PagingData.
   */
  public final Object collectQuery(
    String query,
    Function2<? super PagingData<Model>, ? super Continuation<? super Unit>, ? extends Object> block,
    Continuation<? super Unit> $completion
  ) {
    // Set before the flow is built, because the factory reads this field whenever a new source is
    // created, including after invalidate().
    this.query = query;
    // A fresh flow per call rather than the cached lazy one, so each query gets its own Pager and
    // cached stream.
    Object collected = createPagingFlow().collect(
    new FlowCollector<PagingData<Model>>() {
      @Override
      public Object emit(PagingData<Model> pagingData, Continuation<? super Unit> continuation) {
        Object result = block.invoke(pagingData, continuation);
        // A suspended block result must be passed up unchanged so the coroutine machinery can
        // resume emission later.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
          return result;
        }
        return Unit.INSTANCE;
      }
    }, $completion);
    // Suspends until collection ends, normally when the calling coroutine is cancelled, as paging
    // flows do not complete on their own.
    if (collected == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return collected;
    }
    return Unit.INSTANCE;
  }

  /**
   * An entry point for creating a new paging source.
   *
   * @see BasePager for details.
   */
  @Override
  public BasePagingSource<Model> createPagingSource(Integer loadKey) {
    return createQueryPagingSource(query, loadKey);
  }

  /**
   * A function for creating paging source with given search query text.
   */
  public abstract BasePagingSource<Model> createQueryPagingSource(
      String query, Integer loadKey
  );

  public static final class QueryCompanion {
    private QueryCompanion() {
    }
  }
}
