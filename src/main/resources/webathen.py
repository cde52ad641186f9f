"""A document in the WebAthen JSON format: its text and its annotations."""
from dataclasses import dataclass, field

from dataclasses_json import dataclass_json


@dataclass_json
@dataclass
class WebAthenJson:
    text: str
    annotations: list = field(default_factory=list)

    @staticmethod
    def from_json_file(path):
        with open(path, encoding="utf-8") as f:
            return WebAthenJson.from_json(f.read())
