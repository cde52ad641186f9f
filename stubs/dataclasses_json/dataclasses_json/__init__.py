"""Stand-in for the dataclasses_json package (the package index can't be reached here).

Own code with only what webathen.py uses: the dataclass_json decorator, whose from_json builds
the dataclass from a JSON document's fields of the same names.
"""
import dataclasses
import json

__all__ = ["dataclass_json"]


def dataclass_json(cls):
    def from_json(klass, text):
        data = json.loads(text)
        return klass(**{f.name: data[f.name] for f in dataclasses.fields(klass) if f.name in data})

    cls.from_json = classmethod(from_json)
    return cls
