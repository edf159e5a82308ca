package app.midetra.di

import app.midetra.mapper.TemplateMapper
import i.b.c.l.a_2

/**
 * Has no dependencies; every invocation constructs a fresh TemplateMapper.
 */
internal object TemplateMapperDefinition : Function2<a_2, i.b.c.i.a_2, TemplateMapper> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): TemplateMapper = TemplateMapper()
}
