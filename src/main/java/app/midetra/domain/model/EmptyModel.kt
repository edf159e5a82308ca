package app.midetra.domain.model

/** Singleton placeholder with no fields. */
object EmptyModel : DomainModel() {
    override fun toString() = "EmptyModel"
}
